/*
 * Outcome of submitting an answer: the question id, the answer echoed back, and an error code with
 * its tip. hasError is true for any non-zero errorNo, which starts at 0.
 */
package com.alvabex.feature.fantasy.model;

public class AnswerResult {

	public long questionId;
	public Question answer;
	public int errorNo = 0;
	public String errorTip;

	public boolean hasError() {
		return errorNo != 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(", questionId: ").append(questionId);
		if (answer != null) {
			builder.append(", answer: ").append(answer);
		}
		if (errorNo != 0) {
			builder.append(", errorNo: ").append(errorNo);
		}
		if (errorTip != null) {
			builder.append(", errorTip: ").append(errorTip);
		}
		return builder.toString();
	}
}
