/*
 * Stand-in for the Metaps ad SDK's Receiver: what the app implements to get points and errors.
 */
package net.metaps.sdk;

public interface Receiver {

	boolean retrieve(int point, Offer offer);

	boolean finalizeOnError(Offer offer);
}
