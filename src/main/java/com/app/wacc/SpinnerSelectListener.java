package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.model.TagLabel;

/**
 * 注册Spinner的OnItemSelectedListener.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final Spinner2 spinner;

    SpinnerSelectListener(Spinner2 spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Toast.makeText(
                this.spinner,
                "键:" + this.spinner.spinner.getSelectedItem().toString() + "、"
                        + ((TagLabel) this.spinner.spinner.getSelectedItem()).getId()
                        + "，值:"
                        + ((TagLabel) this.spinner.spinner.getSelectedItem()).getLabel(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
