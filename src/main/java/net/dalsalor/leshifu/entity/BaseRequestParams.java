/*
 * Empty type with no fields or methods.
 */
package net.dalsalor.leshifu.entity;

public class BaseRequestParams {

}
