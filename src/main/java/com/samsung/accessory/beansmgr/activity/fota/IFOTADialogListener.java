/*
 * Separate cancel and dismiss callbacks for dialogs, each keyed by request id.
 */
package com.samsung.accessory.beansmgr.activity.fota;

public interface IFOTADialogListener {

	interface OnDialogCancelListener {
		void onCancel(int requestId);
	}

	interface OnDialogDismissListener {
		void onDismiss(int requestId);
	}
}
