package com.umeng.update;

/**
 * Stand-in for Umeng update's UpdateResponse: the answer of an update check, only passed through by the app.
 */
public class UpdateResponse {
}
