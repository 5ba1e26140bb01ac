/*
 * Builds RouteOptions flag sets that choose which points a camera bounds calculation includes:
 * start, end, driver markers, remaining route and an anchor point. createForType maps a numeric
 * route type to one builder, and each builder sets only some flags on a fresh RouteOptions.
 * debugMode and the two status ints change the result only for the composite, plain and flagged
 * builders.
 */
package app.route.option;

/**
 * 路线选项工厂类
 * 负责根据不同参数创建和配置路线选项
 */
public final class RouteOptionsFactory {
    
    // 默认路线选项
    public static RouteOptions createDefault() {
        RouteOptions opt = new RouteOptions();
        opt.includeStart = true;
        opt.includeEnd = true;
        return opt;
    }

    // 普通路线选项
    public static RouteOptions createPlain(boolean debugMode) {
        RouteOptions opt = new RouteOptions();
        opt.includeMarkers = true;              
        // In debug mode the anchor flag is left as constructed, so only the markers are framed.
        if (!debugMode){ 
        	opt.includeAnchor = true; 
        }
        return opt;
    }
    
    // 组合路线选项
    public static RouteOptions createComposite(boolean debugMode, int st2, int st5) {
        RouteOptions opt = new RouteOptions();
        opt.includeMarkers = true;
        opt.includeRoute = true;
        opt.includeStart = true;
        // Example: with debugMode false and st2 equal to 3, start and anchor end up true while
        // markers and route are turned back off. In debug mode, st2 is ignored and st5 equal to 1
        // clears start instead.
        if (!debugMode){
            opt.includeAnchor = true;
            if (st2 != 0){
                opt.includeMarkers = false;                   
                opt.includeRoute = false;
            }             
        } else if (st5 == 1){ 
            opt.includeStart = false;
        }
        return opt;
    }
    
    // 根据路线类型创建相应的选项
    public static RouteOptions createForType(boolean debugMode, int type, int st2, int st5) {    	
        // Types 0 and 4 share the default set. Any other unlisted value, such as 6 or -1, falls
        // through to null, and callers must handle that.
        if (type == 0 || type == 4) {
            return createDefault();
        } else if (type == 1) {
            return createComposite(debugMode, st2, st5);
        } else if (type == 2) {
            return createFlagged(debugMode);
        } else if (type == 3) {
            return createCustom();
        } else if (type == 5) {
            return createPlain(debugMode);
        }
        return null;
    }
    
    // 自定义路线选项
    public static RouteOptions createCustom() {
        RouteOptions opt = new RouteOptions();
        opt.includeMarkers = true;
        opt.includeRoute = true;
        opt.includeEnd = true;
        return opt;
    }
    
    // 标记路线选项
    public static RouteOptions createFlagged(boolean debugMode) {
        RouteOptions opt = new RouteOptions();
        opt.includeMarkers = true;
        opt.includeStart = true;
        // Debug mode frames the route; otherwise it frames the anchor point.
        if (debugMode) {
        	opt.includeRoute = true;
        } else {
        	opt.includeAnchor = true;
        }
        return opt;
    }
}
