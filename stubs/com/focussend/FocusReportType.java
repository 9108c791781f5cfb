// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
package com.focussend;

public enum FocusReportType {
	SentSuccess, HardBounce, SoftBounce, Open, Click, Unsubscribe
}
