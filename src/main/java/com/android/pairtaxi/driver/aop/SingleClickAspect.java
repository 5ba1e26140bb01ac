/*
 * Debounces methods annotated with SingleClick, dropping a repeat call to the same method
 * signature made within the annotation's interval. The advice proceeds only when isFastClick,
 * which reads and updates the shared last-tag and last-time fields, reports a slow call.
 */
package com.android.pairtaxi.driver.aop;

import android.os.SystemClock;
import android.text.TextUtils;

import app.aop.SingleClick;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/*
 * 防抖动处理切面类
 */
@Aspect
public class SingleClickAspect {

    /**
     * Not updated on a suppressed call, so rapid taps cannot push the window forward.
     */
    private long mLastTime;
    private String mLastTag;

    @Pointcut("execution(@app.aop.SingleClick * *(..)) && @annotation(singleClick)")
    public void method(SingleClick singleClick) {
    }

    @Around("method(singleClick)")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        //判断是否快速点击
        if (isFastClick(joinPoint, singleClick)) {
            return;
        }
        //如果不是快速点击，执行原方法
        joinPoint.proceed();
    }

    private boolean isFastClick(ProceedingJoinPoint joinPoint, SingleClick singleClick) {
        boolean flag = true;
        long currentTime = SystemClock.elapsedRealtime();
        String currentTag=joinPoint.getSignature().toString();

        // With value 500, a call to a new method at 1000 passes, the same one at 1300 is dropped,
        // and at 1600 it passes.
        if (!TextUtils.isEmpty(mLastTag)&&mLastTag.equals(currentTag)){
            if (currentTime - mLastTime >= singleClick.value()) {
                mLastTime = currentTime;
                flag = false;
            }
        }else {
            flag=false;
            mLastTime = currentTime;
        }

        mLastTag=currentTag;
        return flag;
    }
}
