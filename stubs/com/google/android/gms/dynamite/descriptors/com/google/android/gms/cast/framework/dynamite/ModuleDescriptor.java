package com.google.android.gms.dynamite.descriptors.com.google.android.gms.cast.framework.dynamite;

/**
 * Stand-in: on a device the Cast framework's implementation is a module that Google Play services
 * loads at run time; there is none here. This descriptor offers the local stand-in
 * (CastDynamiteModuleImpl) to the served framework's module loader instead.
 */
public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.cast.framework.dynamite";
    public static final int MODULE_VERSION = 1;
}
