// Stand-in for the Play billing helper (no billing service here): a response code and message.
package com.ixtafen.learn_to_draw.utils.billing;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Shows the raw code; the Play billing helper gives its description.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
