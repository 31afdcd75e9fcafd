/*
 * Holds one Response with a company id and a list of AryPictureEntity items, each with an int
 * type.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.base.Bean_S_Base;

import java.util.List;

public class Cmd_S_QuiklyOpen extends Bean_S_Base {
	private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public class Response{
        /**
         * Response exposes only getters. With no setters, n_company_id stays 0 and ary_picture
         * stays null unless the fields are written directly.
         */
        private int n_company_id;

        public int getCompany_Id() {
            return n_company_id;
        }

        private List<AryPictureEntity> ary_picture;

        public List<AryPictureEntity> getAry_picture() {
            return ary_picture;
        }
    }

    /**
     * AryPictureEntity is an inner class of the outer bean, not of Response, so creating one needs
     * a Cmd_S_QuiklyOpen instance.
     */
    public class AryPictureEntity{
        private int n_type;

        public void setType(int type) {
            this.n_type = type;
        }

        public int getType() {
            return n_type;
        }
    }
}
