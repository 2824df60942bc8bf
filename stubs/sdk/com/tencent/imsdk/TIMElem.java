// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: one element (part) of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
}
