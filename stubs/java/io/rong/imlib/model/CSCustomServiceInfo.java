// Stand-in for the RongCloud IM SDK (not served): the customer's details handed to a customer-service chat.
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    private String nickName;

    private CSCustomServiceInfo(Builder builder) {
        nickName = builder.nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public static class Builder {

        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
