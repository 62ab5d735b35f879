/*
 * Builds share text for a screen style. It reads a JSON object from the setting tied to that
 * style, takes the entry keyed by type, and replaces placeholders with values from FantasyState
 * and the host bridge. If the data for any placeholder other than the user name and participant
 * count is missing, the whole result is null, so callers get fully filled text or null. Two public
 * formatters turn a player count into a short text with Chinese units, and a hundredths amount
 * into a whole or decimal number.
 */
package com.alvabex.feature.fantasy.utils;

import android.text.TextUtils;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.storage.prefs.setting.StringSetting;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享文案处理器
 * 处理占位符替换逻辑
 */
public class ShareTextFormatter {

	/**
	 * 获取分享文案
	 */
	public static String getShareText(FantasyShareContent.ShareStyle shareStyle, String type){
		// Each style reads its own StringSetting, and all of them go through resolveTemplate; a
		// style without a case leaves the result null.
		String textStr= null;
		switch (shareStyle){
			case NOT_START_SHARE:
				StringSetting notStartShareSetting =FantasySettings.getInstance().shareSettingsForeshow;
				textStr = resolveTemplate(notStartShareSetting,type);
				break;
			case NOT_START_LIFE_CARD:
				StringSetting notStartCardSetting =FantasySettings.getInstance().shareSettingsForshowRelive;
				textStr = resolveTemplate(notStartCardSetting,type);
				break;
			case LIVE_LIFE_CARD:
				StringSetting liveCardSetting =FantasySettings.getInstance().shareSettingsLiveReliveHeader;
				textStr = resolveTemplate(liveCardSetting,type);
				break;
			case LIVE_ROOM_SHARE:
				StringSetting liveRoomSetting =FantasySettings.getInstance().shareSettingsLive;
				textStr = resolveTemplate(liveRoomSetting,type);
				break;
			case RANK_LIST:
				StringSetting rankListSetting =FantasySettings.getInstance().shareSettingsRankList;
				textStr = resolveTemplate(rankListSetting,type);
				break;
			case PERSON_HOME:
				StringSetting layoutSetting =FantasySettings.getInstance().shareSettingsProfile;
				textStr = resolveTemplate(layoutSetting,type);
				break;
			case HELP_LIFE_CARD:
				StringSetting helpSetting =FantasySettings.getInstance().shareSettingsHelp;
				textStr = resolveTemplate(helpSetting,type);
				break;
			case WRONG_QUESTION:
				StringSetting wrongSetting =FantasySettings.getInstance().shareSettingsWrong;
				textStr = resolveTemplate(wrongSetting,type);
				break;
			case WIN_X_WINDOW:
				StringSetting beatSetting =FantasySettings.getInstance().shareSettingsBeat;
				textStr = resolveTemplate(beatSetting,type);
				break;
			case LATE_WINDOW:
				StringSetting lateSetting =FantasySettings.getInstance().shareSettingsLate;
				textStr = resolveTemplate(lateSetting,type);
				break;
			case WIN_WINDOW:
				StringSetting winSetting =FantasySettings.getInstance().shareSettingsWin;
				textStr = resolveTemplate(winSetting,type);
				break;
			case NO_WINNER:
				StringSetting noWinSetting =FantasySettings.getInstance().shareSettingsNoWin;
				textStr = resolveTemplate(noWinSetting,type);
				break;
			case SHARE_RELIVE_TASK:
				StringSetting reliveTaskSetting =FantasySettings.getInstance().shareSettingsReliveShareTask;
				textStr = resolveTemplate(reliveTaskSetting,type);
				break;
			case EXIT_SHARE:
				StringSetting  exitHintSetting=FantasySettings.getInstance().shareSettingsExitHintShare;
				textStr = resolveTemplate(exitHintSetting,type);
				break;
			case HERO_WIN_SHARE:
				StringSetting  heroWinSetting=FantasySettings.getInstance().shareSettingsHeroWinShare;
				textStr = resolveTemplate(heroWinSetting,type);
				break;
			case TEAM_WIN_SHARE:
				StringSetting  teamWinSetting=FantasySettings.getInstance().shareSettingsTeamWinShare;
				textStr = resolveTemplate(teamWinSetting,type);
				break;
			default:
				break;
		}
		return textStr;
	}

	/**
	 * 占位符处理
	 */
	private static String resolveTemplate(StringSetting setting, String type){
		// The setting must hold a JSON object. getString throws JSONException for a missing key or
		// bad JSON, which is caught and turns into a null result.
		if(setting == null || TextUtils.isEmpty(setting.getValue())){
			return null;
		}
		String textStr = null;
		try {
			JSONObject jsonObject = new JSONObject(setting.getValue());
			textStr = jsonObject.getString(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(textStr)){
			return null;
		}

		//替换昵称
		if(textStr.contains("<%=userName %>")){
			// The user-name slot is filled from the host bridge's getVersionName(), falling back
			// to the fixed "我" when that is null or empty, so this placeholder never makes the
			// result null.
			String username = "";
			if(FantasyHost.getHostBridge() != null &&FantasyHost.getHostBridge().getVersionName()!= null){
				username = FantasyHost.getHostBridge().getVersionName();
			}
			if(TextUtils.isEmpty(username)){
				username = "我";
			}
			textStr = textStr.replace("<%=userName %>",username);
		}
		//替换邀请码
		if(textStr.contains("<%=inviteCode %>")){
			// The code from getReliveText() is inserted in upper case; an empty code makes the
			// whole text null.
			String lifeCard = FantasyState.getInstance().getReliveText();
			if(TextUtils.isEmpty(lifeCard)){
				return null;
			}
			textStr = textStr.replaceAll("<%=inviteCode %>",lifeCard.toUpperCase());
		}
		//替换金额
		if(textStr.contains("<%=myBonus %>")){
			if(FantasyState.getInstance().getMyRecord() == null){
				return null;
			}
			// Amounts go through formatMoney, so a bonus of 12345 appears as "123" and one of 50
			// as "0.5".
			String bonus = formatMoney(FantasyState.getInstance().getMyRecord().bonus);
			textStr = textStr.replaceAll("<%=myBonus %>",bonus);
		}

		if(textStr.contains("<%=allBonus %>")){
			if(FantasyState.getInstance().getAllRecord() == null){
				return null;
			}
			String bonus = formatMoney(FantasyState.getInstance().getAllRecord().totalBonus);
			textStr = textStr.replaceAll("<%=allBonus %>",bonus);
		}
		//替换击败人数
		if(textStr.contains("<%=beatNum %>")){
			// For example, 1000 players and rank 10 give 990 beaten. A rank equal to or above the
			// player count gives 0 or less, and the text becomes null.
			long beat = FantasyState.getInstance().getTotalPlayers() - FantasyState.getInstance().getMyRank();
			if(beat <=0){
				return null;
			}
			textStr = textStr.replaceAll("<%=beatNum %>",String.valueOf(beat));
		}
		//替换题号
		if(textStr.contains("<%=qnum %>")){
			Question2 question = FantasyState.getInstance().getQuestion2();
			Question question1 = FantasyState.getInstance().getQuestion();
			// Both question objects must be present, though only Question2's questionId is
			// inserted.
			if(question != null && question1!= null){
				textStr = textStr.replaceAll("<%=qnum %>",String.valueOf(question.questionId));
			}else {
				return null;
			}
		}
		//替换参与人数
		if(textStr.contains("<%=takePart %>")){
			// This placeholder is always filled, since getTakePartText() has no failure case.
			String takePart = getTakePartText();
			textStr = textStr.replaceAll("<%=takePart %>",takePart);
		}
		return textStr;
	}

	/**
	 * 格式化参与人数
	 */
	public static String getTakePartText() {
		// Counts of 100,000,000 and above keep one decimal, e.g. 150,000,000 → "1.5亿". Smaller
		// bands use integer division and drop the remainder: 25,000,000 → "2千万", 3,400,000 →
		// "3百万", 56,789 → "5万". Below 10,000 the plain number is used.
		long takePart = FantasyState.getInstance().getTotalPlayers();

		DecimalFormat df = new DecimalFormat("0.0");
		String takePartStr = "";
		if (takePart >= 100000000) {
			takePartStr = df.format(((float) takePart) / 100000000) + "亿";
		} else if (takePart >= 10000000) {
			takePartStr = (takePart / 10000000) + "千万";
		} else if (takePart >= 1000000) {
			takePartStr = (takePart / 1000000) + "百万";
		} else if (takePart >= 10000) {
			takePartStr = (takePart / 10000) + "万";
		} else {
			takePartStr = takePart + "";
		}

		return takePartStr;
	}

	/**
	 * 格式化金额
	 */
	public static String formatMoney(long value) {
		// The input is in hundredths. A value of at least 100 gives whole units with the remainder
		// dropped (12345 → "123"). Anything below 100, including zero and negatives, goes through
		// float division: 50 → "0.5", 0 → "0.0", -150 → "-1.5".
		long yuan = value / 100;
		if (yuan > 0) {
			return "" + yuan;
		} else {
			float yuan_float = (float) value / 100;
			return "" + yuan_float;
		}
	}

}
