/*
 * Marker interface with no members, implemented by CcFragment.
 */
package com.zendelio.module.app.fragment;

public interface CcFragmentImpl
{}
