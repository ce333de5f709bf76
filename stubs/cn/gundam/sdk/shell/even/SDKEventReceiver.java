/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: the base class
 * of event receivers. Subclasses declare methods annotated @Subscribe(event = N); the stand-in
 * cn.uc.gamesdk.UCGameSdk calls them by reflection.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
