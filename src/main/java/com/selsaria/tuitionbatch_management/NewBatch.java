package com.selsaria.tuitionbatch_management;

import android.content.ContentValues;
import android.view.View;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

/**
 * Adds a batch: UpdateBatch's form, checks and time picker, for a batch that has no row yet. It is
 * saved ACTIVE, and RESULT_OK makes the batch list that started it reload.
 */
public class NewBatch extends UpdateBatch {
	
	/** Nothing to load: the id comes from the database and a new batch is active. */
	@Override
	public void fetchBatchData() {
		batchIdEditText.setVisibility(View.GONE);
		activeSwitch.setChecked(true);
		activeSwitch.setVisibility(View.GONE);
	}
	
	/** Inserts the batch row, then UpdateBatch writes the form's values into it and returns RESULT_OK. */
	@Override
	public void updatebatch() {
		ContentValues values = new ContentValues();
		values.put("batch_status", "ACTIVE");
		values.put("batch_add_datetime", MyFunctions.getDateTime());
		
		BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(NewBatch.this);
		batchDetailsDbAdapter.open();
		batchId = String.valueOf(batchDetailsDbAdapter.insertBatchData(values));
		batchDetailsDbAdapter.close();
		
		super.updatebatch();
	}
	
}
