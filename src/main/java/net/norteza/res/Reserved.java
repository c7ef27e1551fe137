package net.norteza.res;

/**
 * Final class that declares no members, constants or methods.
 */
public final class Reserved { }
