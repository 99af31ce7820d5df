/*
 * Demo screen that fills a spinner with four fixed TagLabel entries through an ArrayAdapter with
 * the simple_spinner_item layout, which shows each entry's toString text. Selections go to a
 * SpinnerSelectListener built with this activity, and the options menu is inflated from
 * R.menu.main.
 */
package com.app.wacc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.model.TagLabel;

public class Spinner2 extends Activity {

	Spinner spinner;
	private Spinner hiddenSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spinner2);

		spinner = (Spinner) findViewById(R.id.spinner1);

		List<TagLabel> tags = new ArrayList<>();
		tags.add(new TagLabel("1", "测试1"));
		tags.add(new TagLabel("2", "测试2"));
		tags.add(new TagLabel("3", "测试3"));
		tags.add(new TagLabel("4", "测试4"));

		ArrayAdapter<TagLabel> arrayAdapter = new ArrayAdapter<TagLabel>(
				this, android.R.layout.simple_spinner_item, tags);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu display.
		return true;
	}

}
