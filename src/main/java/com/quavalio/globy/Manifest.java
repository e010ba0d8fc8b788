/*
 * Declares one permission name constant, held as a string inside a nested class.
 */
package com.quavalio.globy;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.koreacenter.makeglob.app97.permission.C2D_MESSAGE";
	}
}
