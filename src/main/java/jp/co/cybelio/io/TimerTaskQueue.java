/*
 * Keeps pending OndemandTimerTask objects in a binary min-heap ordered by execute time, stored
 * from array index 1 so that the parent of slot k is slot k/2. getTask reads the root, which is
 * the earliest task, or null while nothing has been added. add sifts a new task up from the end,
 * and removeTask sifts the former last task down from the root.
 */
package jp.co.cybelio.io;

class TimerTaskQueue
{
  private OndemandTimerTask[] queue; // 本来はCollectionsにするべきだが・・

  private int size;

  TimerTaskQueue(){
    queue=new OndemandTimerTask[128];
    size= 0;
  }

  int getSize(){
    return size;
  }

  void add(OndemandTimerTask task){
    // Slot 0 is never used, so the array is full once size reaches its length; it then doubles,
    // e.g. from 128 to 256.
    if(++size==queue.length){
      OndemandTimerTask[] newQueue=new OndemandTimerTask[2*queue.length];
      System.arraycopy(queue,0,newQueue,0,size);
      queue=newQueue;
    }
    queue[size]=task;
    taskFixUp(size);
  }

  OndemandTimerTask getTask(){
    return queue[1];
  }

  void removeTask(){
    // The last task fills the root and its old slot is nulled, then the root sifts down to restore
    // the order.
    queue[1]=queue[size];
    queue[size--]=null;
    taskFixDown(1);
  }

  /**
   * Removes all elements from this task queue.
   */
  void clear(){
    for(int i=1; i<=size; i++){
      queue[i]=null;
    }
    size=0;
  }

  boolean isEmpty(){
    return (size==0);
  }

  private void taskFixUp( int k){
    OndemandTimerTask tmp;
    int j;
    while(k>1){
      j=k>>1;
      if(queue[j].getExecuteTime()<=queue[k].getExecuteTime()){
        break;
      }
      tmp=queue[j];
      queue[j]=queue[k];
      queue[k]=tmp;
      k=j;
    }
  }

  private void taskFixDown( int k){
    OndemandTimerTask tmp;
    int j;
    while((j=k<<1)<=size&&(j>0)){
      // Picks the child with the earlier execute time, so the larger parent sinks toward it.
      if(j<size&&queue[j].getExecuteTime()>queue[j+1].getExecuteTime()){
        j++; // j indexes smallest kid
      }
      if(queue[k].getExecuteTime()<=queue[j].getExecuteTime()){
        break;
      }
      tmp=queue[j];
      queue[j]=queue[k];
      queue[k]=tmp;
      k=j;
    }
  }
}
