/*
 * Player report whose field initializers read the player type name, the autoplay setting, the
 * current screen orientation and the screen size when each instance is built. Those values are
 * therefore a snapshot taken at construction time, while playInfo, playerConfig and extra stay
 * null until the caller assigns them.
 */
package com.linecorp.linetv.common.event.report;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.setting.LineTvSettings;

public class PlayerReportInfo extends ReportInfoBase{
	public String playerType = EventType.Player.name();
	public PlayInfo playerInfo;
	public PlayerError playerConfig;
	public boolean settingEnabled = LineTvSettings.isAutoplayEnabled();
	public ScreenOrientationUtil.ScreenOrientation screenInfo = ScreenOrientationUtil.getCurrentScreenOrientation(LineTvApplication.getAppContext());
	/**
	 * Example: a 1080 by 1920 screen gives "(1080X1920)".
	 */
	public String screenSize = "(" + ScreenUtils.getWidth() + "X" + ScreenUtils.getHeight() + ")";
	public String extra;
	
	
}
