/*
 * Contract for response types that fill themselves from a ResponseMessage, given the body format
 * of the request.
 */
package com.sylavex.sec.component.core.http.entity.commonentity;

import java.io.Serializable;

public interface ResponseEntity extends Serializable {

    public abstract void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response);
}
