package jp.quatenex.common.android.notice.support;

import android.content.Context;

public final class DisplayUtil {
	/**
	 * dp 사이즈를 현재 사용하는 디스플레이에 맞게 계산해주는 함수
	 */
	public static int dpToPx(Context context, double dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel. Example: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }
}
