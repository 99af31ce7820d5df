/*
 * Shows a dropdown filled from the plantes string-array resource and writes the chosen entry into
 * a status line. onCreate binds an ArrayAdapter over that resource to the spinner, then registers
 * an inner listener that reads the selected entry back from the same adapter by position.
 */
package com.app.wacc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

    public class SpinnerActivity extends Activity
    {
        private Spinner spinner;
        private TextView statusText;
        private ArrayAdapter adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.spinner);

            spinner = (Spinner) findViewById(R.id.Spinner01);
            statusText = (TextView) findViewById(R.id.spinnerText);/*建立数据源*/

            // createFromResource fills the adapter from the plantes array, and the next line only
            // changes how the opened list is drawn.
            adapter = ArrayAdapter.createFromResource(this,R.array.plantes,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
/*设置下拉菜单样式*/
            spinner.setAdapter(adapter);/*设置监听器*/
            spinner.setOnItemSelectedListener(new ItemSelectedListener());

            spinner.setVisibility(View.VISIBLE);
        } //添加内部类

    class ItemSelectedListener implements AdapterView.OnItemSelectedListener
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {/*设置显示信息*/
                // Position i indexes the same adapter that feeds the spinner, so the text matches
                // the chosen entry.
                statusText.setText("你使用什么样的手机：" + String.valueOf(adapter.getItem(i)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        }
    }
