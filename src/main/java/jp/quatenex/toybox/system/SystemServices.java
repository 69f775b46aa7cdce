/*
 * FileCache reads externalStorage and statFsHelper from here, so they must be assigned before any
 * cache checks space.
 */
package jp.quatenex.toybox.system;

/**
 * このアプリケーション内で中心的に使われるシステムサービスへの参照を提供します。
 */
public final class SystemServices
{
    public static volatile AppEnvironment appEnvironment;
    public static volatile ExternalStorage externalStorage;
    public static volatile StatFsHelper statFsHelper;
}
