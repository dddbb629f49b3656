/*
 * Receives FOTA dialog dismiss and cancel events, each keyed by request id.
 */
package com.samsung.accessory.beansmgr.activity.fota;

public interface IFOTADialogManagerListener {
	void onDismissFOTADialog(int requestId);
	void onCancelFOTADialog(int requestId);
}
