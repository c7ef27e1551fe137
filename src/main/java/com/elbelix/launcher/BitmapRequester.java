/*
 * Takes icon requests arriving through the IPC stub and queues each one on the service's handler,
 * where a ScaledBitmapLoader builds and sends the reply.
 */
package com.elbelix.launcher;

import iandroid.ipc.IBinderReceiver;
import iandroid.ipc.ISpringBoardStub;

class BitmapRequester extends ISpringBoardStub {
    final SpringBoardService service;
    BitmapRequester(SpringBoardService service)
    {
      this.service = service;
    }

    @Override
    public void requestIcon(String packageName, String className, IBinderReceiver receiver)
    {
     // The call returns at once; loading and answering happen later, when the handler runs the
     // posted loader.
     this.service.getHandler().post(new ScaledBitmapLoader(this, receiver, packageName, className));
    }
  }
