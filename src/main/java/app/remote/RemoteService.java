package app.remote;

import app.response.PayResult;

/**
 * 功能：服务远程交互器
 */
public interface RemoteService {

    /**
     * 远程服务交互
     *
     * @param serviceCode
     *            服务代码
     * @param extras
     *            服务扩展字段
     * @return 服务返回，封装PayResult
     */
    PayResult execute(int serviceCode, String... extras);
}
