/* Action
   a recorded event; the newest is the last action */
public class Action {
  static Action last = new Action(null);
  Object object;

  Action(Object object) {
    this.object = object;
    last = this;
  }

  static Action getLastAction() {
    return last;
  }

  String getObjectToString() {
    return object == null ? null : object.toString();
  }
}
