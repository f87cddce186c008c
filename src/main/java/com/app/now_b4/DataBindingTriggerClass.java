/*
 * Empty class with no members; nothing in it runs or holds state.
 */
package com.app.now_b4;

public class DataBindingTriggerClass {
}
