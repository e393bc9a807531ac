// being written: bridge from FormeAccess to the forme2 text engine
package jp.co.cybelio.vfreport;
abstract class FormeAccessConnection {}
