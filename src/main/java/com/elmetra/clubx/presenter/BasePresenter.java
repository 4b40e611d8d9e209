/*
 * Empty base type that three presenters here extend; it adds no members.
 */
package com.elmetra.clubx.presenter;

public class BasePresenter {

}
