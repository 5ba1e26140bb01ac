/*
 * Runs each method annotated with Permission only after a runtime permission request succeeds. The
 * around advice requests the annotation's permissions on the top activity through XXPermissions.
 * It resumes the intercepted method from the grant callback, so the method runs after the advice
 * has already returned.
 */
package com.android.pairtaxi.driver.aop;

import android.app.Activity;

import lib.app.core.base.annotation.Permission;
import app.manager.ActivityStack;
import app.util.PermissionDeniedHandler;

import com.hjq.permissions.XXPermissions;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.List;

//申请权限的切面
@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@lib.app.core.base.annotation.Permission * *(..)) && @annotation(permission)")
    public void method(Permission permission) {
    }

    @Around("method(permission)")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint, Permission permission) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no live activity to host the request, the call is dropped and the original method
        // never runs.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        XXPermissions.with(activity)
                .permission(permission.value()) //设置权限
                .request(new PermissionDeniedHandler() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant leaves the method unrun, and any exception it throws is
                        // printed here instead of reaching the caller.
                        if (all) {
                            try {
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                });
    }
}
