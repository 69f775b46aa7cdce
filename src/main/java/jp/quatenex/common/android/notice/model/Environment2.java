/*
 * Names the runtime environment. parse upper-cases the name, so "beta" gives BETA, and a null or
 * unknown name yields REAL.
 */
package jp.quatenex.common.android.notice.model;

import java.util.Locale;

/**
 * 実行環境を表す
 * 
 */
public enum Environment2 {

	/**
	 * α
	 */
	ALPHA,

	/**
	 * β
	 */
	BETA,

	/**
	 * サンドボックス
	 */
	SANDBOX,

	/**
	 * 本番
	 */
	REAL;

	public static Environment2 parse(String name) {
		try {
			return valueOf(name.toUpperCase(Locale.getDefault()));
		} catch (Exception e) {
			return REAL;
		}
	}
}
