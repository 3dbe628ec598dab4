// The OCR service's JSON result that OCRActivity and OcrEpodActivity parse with
// Gson: {"words_result": [{"words": "..."}, ...]}. Kept in the callers' own package because they
// use it without an import.
package com.galsatec.hub.ui.ocr;

import java.util.List;

public class BaiduORCResult {
    /**
     * Named after the JSON key, since Gson matches fields by name. It is null when the key is
     * missing.
     */
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
