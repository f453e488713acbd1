/*
 * UI stages of an account connection, from disconnected through authorisation to connected.
 */
package seo.spider.configwindows.google.service;

enum ConnectState {
	NOT_CONNECTED, AWAITING_AUTHORISE, AWAITING_WEB_AUTHORISE, CONNECTED
}
