/*
 * Wraps the base adapter under the fixed name "MercAdapter". Callers set the input bytes,
 * directory and map name, then read the output bytes, return code and message, each through a
 * direct call to the base class.
 */
package com.lorrovia.bpm.adapter.support;

import com.lorrovia.bpm.adapter.sdk.CPPBPMAdapter;

import java.io.IOException;

public class OldMercAdapter extends CPPBPMAdapter {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/support/Attic/OldMercAdapter.java,v 1.3.6.1 2006/12/19 18:49:25 devuser Exp $";

  public OldMercAdapter() {
    super.setAdapterName("MercAdapter");
  }

  public void setCcsDir(String str) {
    super.setCcsDir(str);
  }

  public void setInData(byte[] bytes) {
    super.setInData(bytes);
  }

  public void setMapName(String str) {
    // The map name is stored in the base class's first custom field.
    super.setCustomField1(str);
  }

  public byte[] getOutData() {
    return super.getOutData();
  }

  public int getReturnCode() {
    return super.getReturnCode();
  }

  public String getReturnMsg() {
    return super.getReturnMsg();
  }

  public void TransformRealTime() throws IOException, Exception {
    // This override only sets the adapter method name on the base class.
    super.setAdapterMethod("TransformRealTime");
  }
}
