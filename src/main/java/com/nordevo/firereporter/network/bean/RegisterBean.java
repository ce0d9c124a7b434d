/*
 * Subclass of BaseBean that declares no members of its own.
 */
package com.nordevo.firereporter.network.bean;

public class RegisterBean extends BaseBean {
}
