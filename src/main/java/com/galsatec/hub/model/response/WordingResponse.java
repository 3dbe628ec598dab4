/*
 * Holds a locale code plus a bundle of display strings, shaped to be filled by Gson from a JSON
 * response. The nested bean maps dotted JSON keys onto Java fields through @SerializedName, so
 * each key has to match the incoming JSON exactly. A key that is absent leaves its field null.
 */
package com.galsatec.hub.model.response;

import com.google.gson.annotations.SerializedName;

public class WordingResponse {

    private String locale;
    /**
     * Null until set or parsed. Gson fills it only when the JSON has a "messages" object.
     */
    private MessagesBean messages;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public MessagesBean getMessages() {
        return messages;
    }

    public void setMessages(MessagesBean messages) {
        this.messages = messages;
    }

    /**
     * Dotted keys such as "web.login.register.input.username" cannot be Java identifiers, so each
     * field carries the real key in its annotation. Renaming a field is harmless, but editing an
     * annotation string changes which JSON key is read.
     */
    public static class MessagesBean {

        @SerializedName("web.na.na.na.name")
        private String webNaNaNaName;
        @SerializedName("web.na.na.na.age")
        private String webNaNaNaAge;
        @SerializedName("web.login.register.input.username")
        private String webLoginRegisterInputUsername;
        @SerializedName("web.login.register.input.password")
        private String webLoginRegisterInputPassword;

        public String getWebNaNaNaName() {
            return webNaNaNaName;
        }

        public void setWebNaNaNaName(String webNaNaNaName) {
            this.webNaNaNaName = webNaNaNaName;
        }

        public String getWebNaNaNaAge() {
            return webNaNaNaAge;
        }

        public void setWebNaNaNaAge(String webNaNaNaAge) {
            this.webNaNaNaAge = webNaNaNaAge;
        }

        public String getWebLoginRegisterInputUsername() {
            return webLoginRegisterInputUsername;
        }

        public void setWebLoginRegisterInputUsername(String webLoginRegisterInputUsername) {
            this.webLoginRegisterInputUsername = webLoginRegisterInputUsername;
        }

        public String getWebLoginRegisterInputPassword() {
            return webLoginRegisterInputPassword;
        }

        public void setWebLoginRegisterInputPassword(String webLoginRegisterInputPassword) {
            this.webLoginRegisterInputPassword = webLoginRegisterInputPassword;
        }
    }
}
