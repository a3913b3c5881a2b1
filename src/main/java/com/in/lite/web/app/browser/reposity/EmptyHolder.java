/*
 * Empty final class with no members; RepositoryManager keeps one instance privately.
 */
package com.in.lite.web.app.browser.reposity;

public final class EmptyHolder {
}
