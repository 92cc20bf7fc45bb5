/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), not the real library: a kit that Fabric.with
 * takes.
 */
package io.fabric.sdk.android;

/**
 * Not generic, unlike Fabric's Kit<Result>.
 */
public abstract class Kit {
}
