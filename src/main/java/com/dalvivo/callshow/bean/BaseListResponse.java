/*
 * A BaseResponse whose payload is a list of T, for replies that carry many items.
 */
package com.dalvivo.callshow.bean;

import java.util.List;

public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
