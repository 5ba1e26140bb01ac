/*
 * An AspectJ aspect with no pointcuts or advice, so it intercepts nothing.
 */
package com.android.pairtaxi.driver.aop;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class CheckNetAspect {
}
