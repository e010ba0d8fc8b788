/*
 * Holds an enter and exit animation pair; the constructor always sets both fields.
 */
package com.zendelio.module.data.obj;

public class CcActivityTransition {
    public int enterAnim = -1;
    public int exitAnim = -1;

    public CcActivityTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }
}
