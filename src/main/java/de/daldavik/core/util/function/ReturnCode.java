/*
 * Three-valued outcome: success, continue or error.
 */
package de.daldavik.core.util.function;

public enum ReturnCode {
    Success, Continue, Error;

}
