/*
 * Stand-in for share.ShareHelper, the sharing helper that ships beside the QQ Connect wrapper
 * (qqconnect.TencentApi) and can't be had. LoginActivity only declares a field of this type and
 * never sets or calls it, so the stand-in has no members.
 */
package share;

public class ShareHelper {
}
