/*
 * An empty subclass of JPush's JCommonService that inherits all of its behaviour unchanged.
 */
package com.ixleria.kpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
