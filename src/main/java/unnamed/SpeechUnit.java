/*
 * Speech item built either from one sentence string or from a word list whose first entry becomes
 * text. The long argument forms the key, so 5 gives sentence-5 or word-5.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SpeechUnit {

  public final boolean isSentence;
  public final String key;
  public final List words;
  public final Locale locale;
  public final String text;
  public final AttemptCounter options;
  public int index = 0;
  public String label = "";
  /**
   * Declared volatile, so a write to done on one thread is seen by readers on other threads.
   */
  public volatile boolean done;
  public long offset;

  public SpeechUnit(long id, String sentence, Locale locale) {
    this.words = Collections.emptyList();
    this.locale = locale;
    this.text = sentence;
    this.isSentence = true;
    this.options = new AttemptCounter(false);
    this.key = "sentence-" + id;
  }

  public SpeechUnit(long id, List<String> words, Locale locale) {
    this.words = words;
    this.locale = locale;
    // An empty list throws IndexOutOfBoundsException here.
    this.text = words.get(0);
    this.isSentence = false;
    this.options = new AttemptCounter(true);
    this.key = "word-" + id;
  }
}
