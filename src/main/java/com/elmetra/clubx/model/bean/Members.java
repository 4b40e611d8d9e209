/*
 * Response body that Jackson fills with department and member lists, skipping any unknown JSON
 * properties.
 */
package com.elmetra.clubx.model.bean;

import com.elmetra.clubx.model.response.BaseRep;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Members extends BaseRep {
    public List<DepartmentBean> departments;
    public List<MemberBean> members;
}
