/*
 * Empty class with no state, so only its type carries any meaning.
 */
package com.elmetra.clubx.presenter.events;

public class OnWebCreateMatch {
}
