/*
 * Shows a long toast describing the newly selected spinner item, built from its toString, id and
 * label; nothing happens when the selection is cleared.
 */
package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.model.TagLabel;

/**
 * 注册Spinner的OnItemSelectedListener.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final Spinner2 activity;

    SpinnerSelectListener(Spinner2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The item is read back from the spinner rather than by position and must be a TagLabel;
        // for example, toString A, id 3 and label A give 键:A、3，值:A.
        Toast.makeText(
                this.activity,
                "键:" + this.activity.spinner.getSelectedItem().toString() + "、"
                        + ((TagLabel) this.activity.spinner.getSelectedItem()).getId()
                        + "，值:"
                        + ((TagLabel) this.activity.spinner.getSelectedItem()).getLabel(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
