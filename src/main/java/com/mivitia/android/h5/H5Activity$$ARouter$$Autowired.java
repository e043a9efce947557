/*
 * Copies the launch Intent's url and title extras and its isShowH5Title flag into the matching
 * H5Activity fields when ARouter injects the target. If the flag extra is absent, the field keeps
 * its current value.
 */
package com.mivitia.android.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    H5Activity substitute = (H5Activity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.isShowH5Title = substitute.getIntent().getBooleanExtra("isShowH5Title", substitute.isShowH5Title);
  }
}
