package com.elbelix.launcher;

import iandroid.ipc.IBinderReceiver;
import iandroid.ipc.ISpringBoardStub;

class BitmapRequester extends ISpringBoardStub {
    final SpringBoardService service;
    BitmapRequester(SpringBoardService paramSpringBoardService)
    {
      this.service = paramSpringBoardService;
    }

    @Override
    public void requestIcon(String paramString1, String paramString2, IBinderReceiver paramIBinderReceiver)
    {
     this.service.getHandler().post(new ScaledBitmapLoader(this, paramIBinderReceiver, paramString1, paramString2));
    }
  }
