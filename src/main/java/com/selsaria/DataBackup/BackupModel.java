/*
 * Contract for a backup backend: initialised with its calling Activity, started, stopped, and
 * exposing its GoogleApiClient.
 */
package com.selsaria.DataBackup;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;

public interface BackupModel {
	void init(@NonNull Activity caller);

	void start();
	void stop();

	public GoogleApiClient getClient();
}
