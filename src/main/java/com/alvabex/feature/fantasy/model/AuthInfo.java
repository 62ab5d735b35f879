/*
 * Holds a user's answer status and the comment and video ban values copied from AuthStruct.
 * copyFrom ignores a null struct. toString prints only non-zero fields, each prefixed with ", ",
 * so all zeros give an empty string.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

public class AuthInfo {

	public int answerStatus;
	public int banComment;
	public int banVideo;

	public void copyFrom(Common.AuthStruct pbObj) {
		if (pbObj != null) {
			answerStatus = pbObj.answerStatus;
			banComment = pbObj.banComment;
			banVideo = pbObj.banVideo;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (answerStatus != 0) {
			builder.append(", answerStatus=").append(answerStatus);
		}
		if (banComment != 0) {
			builder.append(", banComment=").append(banComment);
		}
		if (banVideo != 0) {
			builder.append(", banVideo=").append(banVideo);
		}
		return builder.toString();
	}
}
