/*
 * Network entry passed in change notifications; Lombok adds a constructor (Guid, Mac, Type).
 */
package io.bytezero.tools;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class NetworkInfo {

    /**
     * 标识
     */
    public String Guid;

    /**
     * MAC 地址
     */
    public String Mac;
    
    /**
     * 类型
     */
    public int Type;

}
